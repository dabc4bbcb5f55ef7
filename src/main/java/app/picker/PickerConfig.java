/*
 * Options for one picker: where the result goes, how many photos may be picked, and whether to
 * clear the image disk cache on close. By default exactly one photo is picked.
 */
package app.picker;

/**
 * Photo picker config
 */
public class PickerConfig {
	public ResultCallback resultCallback;
	public int resultWhat;
	public int minCount = 1;
	public int maxCount = 1;
	public boolean showPreview;

	public PickerConfig() {
		resultWhat = 0;
		showPreview = true;
	}

	public boolean isMultiple() {
		return maxCount > 1;
	}

}
