/*
 * Three constants naming where a dragged item may end up.
 */
package launcher;

public enum DropTarget {
	WORKSPACE,
	REMOVE,
	UNINSTALL,
}
