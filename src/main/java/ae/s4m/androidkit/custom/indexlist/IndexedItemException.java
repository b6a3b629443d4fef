/*
 * Checked exception that carries an optional message about an indexed item.
 */
package ae.s4m.androidkit.custom.indexlist;

public class IndexedItemException extends Exception {
	private static final long serialVersionUID = 1L;
	public IndexedItemException(){}
	public IndexedItemException(String message) {
		super(message);
	}
}
