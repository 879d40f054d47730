package com.hihonor.intelligent.interfaces;

import com.hihonor.intelligent.bean.ErrorInfo;

/**
 * Result callback of every voice kit ability: onEvent with the result, onError with a code and a
 * message. Callers that have a full ErrorInfo call onError(ErrorInfo), which by default hands its
 * type and message to onError(int, String).
 *
 * @param <T> result type
 */
public interface EventListener<T> {
    void onEvent(T result);

    void onError(int code, String message);

    default void onError(ErrorInfo errorInfo) {
        onError(errorInfo.getErrorType(), errorInfo.getErrorMessage());
    }
}
