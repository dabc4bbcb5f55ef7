package moreapps;

public enum FilterType {
    All,        // 全部类型
    Apps,       // 只用应用
    Wallpaper,  // 壁纸
    AppsBanner, // 有Banner的应用
    AppsIcon,   // 有icon的应用
    /**
     * Entries with appType 2.
     */
    Funny,
    AppsHot     // 热门
}
