/*
 * Shows the remove and uninstall drop targets during a drag. dragOver highlights whichever target
 * lies under the pointer, and getDropTarget classifies the final drop point the same way.
 * setDragSource resets both styles and relabels the remove target for the drag's origin.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galreria.funny.widget.DropTargetView;
import com.galreria.umeng.R;

import launcher.DropTarget;
import launcher.PageType;

public class DropTargetLayout extends LinearLayout {
    public final Rect hitRect = new Rect();
    public DropTargetView removeTarget;
    public DropTargetView uninstallTarget;

    public DropTargetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropTargetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        removeTarget = findViewById(R.id.remove_target);
        uninstallTarget = findViewById(R.id.uninstall_target);
    }

    public DropTargetView getRemoveTarget() {
        return removeTarget;
    }

    public DropTargetView getUninstallTarget() {
        return uninstallTarget;
    }

    /**
     * Coordinates are compared with this layout's hit rect, which is in its parent's coordinates.
     * Returns true only when the point lies over one of the targets, which is highlighted while
     * the other is reset.
     */
    public boolean dragOver(int rawX, int rawY) {
        boolean result = false;
        getHitRect(hitRect);
        if (hitRect.contains(rawX, rawY)) {
            // Uninstall is tested first, so it wins where the two targets overlap.
            if (uninstallTarget.hitTestChildren(this, rawX, rawY)) {
                // uninstall target
                uninstallTarget.showActiveStyle();
                removeTarget.showInactiveStyle();
                result = true;
            } else {
                // reset to inactive style
                uninstallTarget.showInactiveStyle();
                if (removeTarget.hitTestChildren(this, rawX, rawY)) {
                    removeTarget.showActiveStyle();
                    result = true;
                } else {
                    removeTarget.showInactiveStyle();
                }
            }
        } else {
            // reset both target
            uninstallTarget.showInactiveStyle();
            removeTarget.showInactiveStyle();
        }
        return result;
    }

    public void resetTargets() {
        uninstallTarget.showInactiveStyle();
        removeTarget.showInactiveStyle();
    }

    /**
     * Defaults to WORKSPACE, and uses the same order of tests as dragOver, so a highlighted target
     * matches the drop result.
     */
    public DropTarget getDropTarget(int rawX, int rawY) {
        DropTarget type = DropTarget.WORKSPACE;
        getHitRect(hitRect);
        if (hitRect.contains(rawX, rawY)) {
            if (uninstallTarget.hitTestChildren(this, rawX, rawY)) {
                // uninstall target
                type = DropTarget.UNINSTALL;
            } else {
                if (removeTarget.hitTestChildren(this, rawX, rawY)) {
                    type = DropTarget.REMOVE;
                }
            }
        }
        return type;
    }

    /**
     * Drags from the workspace get one remove label; drags from any other page show cancel.
     */
    public void setDragSource(PageType type) {
        resetTargets();
        if (type == PageType.Workspace) {
            removeTarget.setText(2131624157);
        } else {
            removeTarget.setText(R.string.cancel);
        }
    }
}
