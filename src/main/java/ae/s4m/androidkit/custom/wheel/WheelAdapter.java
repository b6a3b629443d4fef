package ae.s4m.androidkit.custom.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
    /** 
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * @return the wheel item by position
     * @param position the item position
     */
    public String getItem(int position);
    
    /**
     * @return maximum items width
     */
    public int getMaximumLength();
}
