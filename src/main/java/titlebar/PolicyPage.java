package titlebar;

/** A policy page to open: its title and address. */
public class PolicyPage {
    public String title;
    public String url;
}
