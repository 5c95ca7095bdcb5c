/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package pritero.business.base.httpApi.response;

public class LeaveCompanyResult {
}
