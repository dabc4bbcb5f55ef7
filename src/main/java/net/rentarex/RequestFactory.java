/*
 * Factory that returns a new HttpRequest on each create call.
 */
package net.rentarex;

import http.RequestApi;

public class RequestFactory {

    /**
     * desc   : 工厂方法创建
     */

    public static RequestApi create() {
        return new HttpRequest();
    }

}
