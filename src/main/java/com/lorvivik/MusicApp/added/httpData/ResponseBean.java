package com.lorvivik.MusicApp.added.httpData;

/**网络请求返回值标识
 */
public interface ResponseBean<T> {
}
