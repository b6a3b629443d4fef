package ae.s4m.androidkit.forms.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups form elements under a title in an ordered list that rejects null and duplicates, and
 * finds an element by its attribute key.
 */
public class HSection {

    //region Private Fields

    private String title;
    private List<HElement> elements;


    //endregion


    //region Public Constructor

    public HSection(String title) {
        this.title = title;
        this.elements = new ArrayList<HElement>();
    }

    //endregion

    //region Public Methods


    public void addEl(HElement element){
        if(element==null)
        {
            return;
        }
        if(!this.elements.contains(element))
        {
            this.elements.add(element);
        }
    }
    /**
     * A null element or one not in the list leaves the list unchanged.
     */
    public void removeEl(HElement element){

        if(element==null)
        {
            return;
        }
        if(this.elements.contains(element))
        {
            this.elements.remove(element);
        }
    }

    /**
     * Scans in list order and returns the first element whose attribute equals the trimmed key, or
     * null if none match. The stored attribute is not trimmed, so " name" as a key matches the
     * attribute "name" but not " name".
     */
    public HElement getElementByKey(String key) {
        for (int i = 0; i < this.elements.size(); i++) {
            if (this.elements.get(i).attribute != null && this.elements.get(i).attribute.equals(key.trim())) {
                return this.elements.get(i);
            }
        }
        return null;
    }

    //endregion


    //region Getters and Setters


    public List<HElement> getElements() {
        return elements;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Stores the given list itself, so later changes to it show up here and duplicates or nulls in
     * it are kept; a null list makes the later methods throw.
     */
    public void setElements(List<HElement> elements) {
        this.elements = elements;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //endregion
}
