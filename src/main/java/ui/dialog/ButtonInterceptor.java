package ui.dialog;

/**
 * 按钮点击拦截器，允许在按钮点击时拦截默认的关闭对话框处理
 */
public interface ButtonInterceptor {
    /**
     * 拦截按钮事件
     *
     * @param buttonId 按钮ID；如果设置了本拦截器，在按钮点击时无论哪个按钮都会进入此方法, 因此需要在此根据ID作处理。
     * @return true-拦截本事件；false-继续处理点击事件（dismiss）
     */
    boolean onButtonClick(int buttonId);
}
