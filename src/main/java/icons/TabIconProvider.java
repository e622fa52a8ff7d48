package icons;

/**
 * Gives the icon of each tab of a pager.
 */
public interface TabIconProvider {
    int getIconRes(int position);
}
