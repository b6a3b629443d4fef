package ae.s4m.androidkit.forms.element;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers every element of every section in order, from 0 to getElCount() - 1. The sections list
 * is kept by reference; the numbering is taken when the root is made and again on refreshRoot.
 */
public class HRootElement {

    private final List<HSection> sections;
    private final List<HElement> elements = new ArrayList<>();

    /**
     * The form shows no root title, so title is not kept.
     */
    public HRootElement(String title, ArrayList<HSection> sections) {
        this.sections = sections;
        refreshRoot();
    }

    public void refreshRoot() {
        elements.clear();
        for (HSection section : sections) {
            elements.addAll(section.getElements());
        }
    }

    /**
     * Empties the sections list too, which the mapping shares.
     */
    public void clearRoot() {
        sections.clear();
        elements.clear();
    }

    public int getElCount() {
        return elements.size();
    }

    public HElement getElForIndex(int index) {
        return elements.get(index);
    }

    /**
     * -1 when the element is not in the root.
     */
    public int getElPosition(HElement element) {
        return elements.indexOf(element);
    }

    /**
     * The position of the first element whose attribute equals keyPath, or -1.
     */
    public int getElPositionForKeyPath(String keyPath) {
        for (int i = 0; i < elements.size(); i++) {
            if (keyPath.equals(elements.get(i).attribute)) {
                return i;
            }
        }
        return -1;
    }

    public HElement getElForKeyPath(String keyPath) {
        int position = getElPositionForKeyPath(keyPath);
        return position == -1 ? null : elements.get(position);
    }

    /**
     * Puts the element at the position in place of the one there; the sections are not changed.
     */
    public void setElement(HElement element, int index) {
        elements.set(index, element);
    }
}
