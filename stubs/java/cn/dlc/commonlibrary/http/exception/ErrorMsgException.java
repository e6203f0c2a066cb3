// Stand-in for the common base library's request error (cn.dlc.commonlibrary), which no registry
// serves.
package cn.dlc.commonlibrary.http.exception;

public class ErrorMsgException extends Exception {

    public ErrorMsgException(String message, Throwable cause) {
        super(message, cause);
    }
}
