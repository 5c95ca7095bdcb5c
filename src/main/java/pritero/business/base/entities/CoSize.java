/*
 * Mutable width-by-height pair with value equality, so sizes with the same dimensions compare
 * equal and hash alike.
 */
package pritero.business.base.entities;

public class CoSize {
	public int width;
	public int height;

	public CoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public CoSize(CoSize size) {
		this.width = size.width;
		this.height = size.height;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CoSize)) {
			return false;
		}

		CoSize obj1 = (CoSize) obj;
		return this.width == obj1.width && this.height == obj1.height;
	}

	@Override
	public int hashCode() {
		// For example, 1920x1080 hashes to 31*1920+1080 = 60600; equal sizes always give equal
		// hashes, which keeps this consistent with equals.
		return 31 * this.width + this.height;
	}

	public int size() {
		return this.width * this.height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}

}
