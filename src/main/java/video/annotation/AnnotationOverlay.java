package video.annotation;

import pen.PenColorPickListener;

/**
 * 功能：叠加于屏幕录制画面之上的渲染层抽象，给画笔颜色选择提供基础支撑
 */
public interface AnnotationOverlay {

    /**
     * 显示渲染层
     */
    void show();

    /**
     * 获得由渲染层提供的颜色选择监听器
     * @return 颜色选择监听器
     */
    PenColorPickListener getView();

    /**
     * 隐藏
     */
    void hide();
}
