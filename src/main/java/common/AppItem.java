package common;

/**
 * One app of the "more zippers" list; link is its package name on the store.
 */
public class AppItem {

    public String name;
    /**
     * Either a URL or an asset path; MoreAppsAdapter's fromServer flag tells which.
     */
    public String icon;
    public String link;
    public String ticket;

    public AppItem(String name, String icon, String link, String ticket) {
        this.name = name;
        this.icon = icon;
        this.link = link;
        this.ticket = ticket;
    }
}
