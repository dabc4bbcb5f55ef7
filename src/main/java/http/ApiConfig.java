package http;

import com.galreria.funny.R;

import app.config.ResourceUtil;

/** Where the app's server is: the "api_base_url" setting, ending with a slash. */
public class ApiConfig {
    public static String getBaseUrl() {
        return ResourceUtil.getStringFromRes(R.string.api_base_url);
    }
}
