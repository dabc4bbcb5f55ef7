package game;

import android.graphics.Bitmap;

/** Target tile type and remaining count for a level. */
public class TargetSpec {
	public int type;
	public int number;
	public Bitmap icon;
	public TargetSpec(){}
	public TargetSpec(TargetSpec target){
		type = target.type;
		number = target.number;
		icon = target.icon;
	}
	/**
	 * A zero or negative remaining count also counts as completed.
	 */
	public boolean isCompleted(){
		return number <= 0;
	}
}
