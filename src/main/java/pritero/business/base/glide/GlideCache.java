/*
 * Glide module applied at startup: it switches decoding to ARGB_8888, puts a size-capped LRU disk
 * cache under the app save path and sets a custom view tag id.
 */
package pritero.business.base.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import pritero.business.base.base.Tool;
import pritero.business.tv.R;

public class GlideCache implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		//Glide默认的是RGB_565性能更好,但质量差。此处改成ARGB_8888
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

		String path = Tool.getSavePath("businessTV/Cache");
		// The cache limit is 100,000,000 bytes, about 95 MiB; the LRU cache evicts the least
		// recently used entries beyond it.
		int size = 100000000;
		DiskCache.Factory factory = new DiskLruCacheFactory(path, size);
		builder.setDiskCache(factory);

		//修改Tag的ID
		ViewTarget.setTagId(R.id.image_tag);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {

	}
}
