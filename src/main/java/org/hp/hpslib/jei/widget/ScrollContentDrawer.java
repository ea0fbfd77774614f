package org.hp.hpslib.jei.widget;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 滚动区域内容的渲染回调。
 */
@FunctionalInterface
public interface ScrollContentDrawer {

    /**
     * 渲染内容区。
     *
     * @param gg          绘图器
     * @param contentTopX content 区域左边 x
     * @param contentY    content 区域顶部 y
     */
    void draw(GuiGraphics gg, int contentTopX, int contentY);
}
