package com.obvolio.radar.tv.ui.view.FrameWork.bean;

/**
 * One card of the main screen's bottom gallery: its id (the position), the icon shown when it is
 * selected and when it is not, the icon shown now, and whether it carries a red dot.
 */
public class NavigationItem {
    private final int id;
    private final int selectedIcon;
    private final int normalIcon;
    private int icon;
    private boolean showRedDot;

    public NavigationItem(int id, int selectedIcon, int normalIcon) {
        this.id = id;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
        this.icon = normalIcon;
    }

    public int getId() {
        return id;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }
}
