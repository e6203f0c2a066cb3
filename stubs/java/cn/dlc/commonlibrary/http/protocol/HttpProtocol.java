// Stand-in for the common base library's HTTP callback (cn.dlc.commonlibrary), which no registry
// serves.
package cn.dlc.commonlibrary.http.protocol;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;

public interface HttpProtocol {

    interface Callback<T> {
        void onSuccess(T t);

        void onFailed(int code, ErrorMsgException e);
    }
}
