// Stand-in for the app's API server (can't be had): a request the server refuses, answered as
// {"code": code, "message": message}, the form the app's callers read.
package apiserver;

public class ApiError extends Exception {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A missing or wrong field: the callers treat any code other than 0 as refused. */
    public static ApiError bad(String message) {
        return new ApiError(-1, message);
    }
}
