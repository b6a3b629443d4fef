package ae.s4m.androidkit.custom;

import ae.s4m.androidkit.R;
import ae.s4m.androidkit.base.FTBaseActivity;
import ae.s4m.androidkit.custom.indexlist.fragment.FTIndexedListFragment;
import ae.s4m.androidkit.forms.FTFormListeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Class AlertObjectPicker. Used for providing picker options in an alert dialog
 *
 * @param <T> the generic type
 */
public class AlertObjectPicker<T> {

    /** The picker button. */
    private Button pickerButton;

    /** The data list. */
    private ArrayList<T> dataList;
    
    /** The index list data list. */
    private ArrayList<FTFormListeners.FTIndexListItemInterface> indexListDataList;

    /** The selected item position. */
    private int selectedIndex;

    /** The options array. */
    private String[] options;

    /** The title. */
    private String title;

    /** The object picker listener. */
    private FTFormListeners.FTFormObjectPickerListener objectPickerListener;

    /** The value selected listener. */
    private FTFormListeners.FTPickerSelectedValueListener valueSelectedListener;
    
    /** The fragment container. */
    public int fragmentContainer;

    /** The index list resources. */
    public int[] indexListResources;
    
    /** The empty state msg. */
    private int emptyStateMsg;

    /**
     * Instantiates a new alert object picker.
     *
     * @param pickerButton the picker button
     * @param dataList the data list
     * @param selectedIndex the selected index
     * @param title the title
     * @param objectPickerListener the object picker listener
     * @param valueSelectedListener the value selected listener
     * @param emptyStateMsg the empty state message
     */
    public AlertObjectPicker(final Button pickerButton,
            final ArrayList<T> dataList, int selectedIndex, final String title,
            final FTFormListeners.FTFormObjectPickerListener objectPickerListener,
            final FTFormListeners.FTPickerSelectedValueListener valueSelectedListener,final int emptyStateMsg) {
        this.pickerButton = pickerButton;
        this.dataList = dataList;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.objectPickerListener = objectPickerListener;
        this.valueSelectedListener = valueSelectedListener;
        this.emptyStateMsg = emptyStateMsg;
        
        // Labels must be built first, because the selectedIndex lookup below searches them.
        setOptions();
        // Here -1 means "find by label": the option equal to the trimmed button text is selected.
        // For example, options ["A","B"] with button text " B " give 1, and no match leaves -1.
        if (this.selectedIndex == -1
                && pickerButton.getText().toString().trim() != null)
            this.selectedIndex = Arrays.asList(options).indexOf(
                    pickerButton.getText().toString().trim());
    }
    
    /**
     * This constructor leaves dataList and options null. show() then displays the empty-state
     * title, and only showIndexedList has items to offer.
     */
    public AlertObjectPicker(final Button pickerButton,
            final ArrayList<FTFormListeners.FTIndexListItemInterface> indexListDataList,
            final String title, final FTFormListeners.FTPickerSelectedValueListener valueSelectedListener) {
        this.pickerButton = pickerButton;
        this.indexListDataList = indexListDataList;
        this.title = title;
        this.valueSelectedListener = valueSelectedListener;
    }

    /**
     * Shows the alert picker with radio items.
     *
     * @param context Calling activity context
     */
    public void show(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // With selectedIndex -1, no radio item starts checked.
        if (options != null && options.length != 0) {
            builder.setSingleChoiceItems(options, selectedIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // item indexes options and dataList alike. This holds only while
                            // dataList keeps the order and size it had when the options were built
                            // in the constructor.
                            pickerButton.setText(options[item]);
                            valueSelectedListener.onValueSelected(item,
                                    dataList.get(item));
                            dialog.dismiss();
                        }
                    });
        } else {
            // emptyStateMsg 0 means none was given, so the library's default text is used.
            if (emptyStateMsg != 0)
                builder.setTitle(context.getString(emptyStateMsg));
            else
                builder.setTitle(R.string.noOptionsAvailable);
        }

        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * Shows the selection list.
     *
     * @param context Calling activity context
     */
    public void showSelectionList(final Context context) {
        // context must be an FTBaseActivity, because it is cast below to push and pop the
        // fragment.
        if (options == null || options.length == 0) {
            Toast.makeText(context, context.getString(R.string.noOptionsAvailable), Toast.LENGTH_SHORT).show();
            return;
        }
        final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parentView, View childView,
                    int position, long id) {
                // Label and listener are updated before the back stack is popped, which closes the
                // list.
                pickerButton.setText(options[position]);
                valueSelectedListener.onValueSelected(position,
                        dataList.get(position));
                ((FTBaseActivity) context).getSupportFragmentManager()
                        .popBackStackImmediate();
            }
        };

        
        // fragmentContainer must be set before calling, since the fragment is placed in it.
        final SingleSelectionListFragment frag = new SingleSelectionListFragment();
        frag.options = options;
        frag.selectedIndex = selectedIndex;
        frag.itemClickListener = itemClickListener;
        ((FTBaseActivity) context).replaceFragment(frag, true, true,fragmentContainer);
    }
    
    /**
     * This shows indexListDataList in an indexed list. indexListResources and fragmentContainer
     * are public fields to set before the call.
     */
    public void showIndexedList(final Context context) {
        if (indexListDataList == null || indexListDataList.size() == 0) {
            Toast.makeText(context, context.getString(R.string.noOptionsAvailable), Toast.LENGTH_SHORT).show();
            return;
        }
        final FTIndexedListFragment.FTIndexedListItemClickListener itemClickListener = new FTIndexedListFragment.FTIndexedListItemClickListener(){

            @Override
            public void onItemClick(int index, FTFormListeners.FTIndexListItemInterface itemInfo){
                // The label comes from the item itself, not from options, which stay unset for
                // this constructor.
                pickerButton.setText(itemInfo.getItemForIndex());
                valueSelectedListener.onValueSelected(index, itemInfo);
                ((FTBaseActivity) context).getSupportFragmentManager()
                        .popBackStackImmediate();
            }
        };

        
        final FTIndexedListFragment fragment = new FTIndexedListFragment();
        fragment.dataList = indexListDataList;
        fragment.resources = indexListResources;
        fragment.indexedlistClickListener = itemClickListener;
        ((FTBaseActivity) context).replaceFragment(fragment, true, true,
                fragmentContainer,"FTIndexedListFragment");
    }

    /**
     * Sets the options.
     */
    private void setOptions() {
        // A null list gives zero options, so every show method reports that no options are
        // available.
        if (dataList == null) {
            this.options = new String[0];
            return ;
        }
        this.options = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            // A non-null objectPickerListener supplies each label; otherwise the item's toString()
            // is used.
            if (objectPickerListener != null) {
                this.options[i] = objectPickerListener
                        .selectLabelValue(dataList.get(i));
            } else {
                this.options[i] = dataList.get(i).toString();
            }
        }
    }

    /**
     * Shows the search enabled selection list. This will render a search ui with selection list where
     * the user can type to search the data points.
     *
     * @param context the context
     */
    public void showSearchSelectionList(final Context context) {
        // This checks dataList rather than options; both have the same size once built.
        if (dataList == null || dataList.size() == 0) {
            Toast.makeText(context, context.getString(R.string.noOptionsAvailable), Toast.LENGTH_SHORT).show();
            return;
        }
        
        final SearchEnabledSelectionListFragment.FTSearchListItemClickListener itemClickListener = new SearchEnabledSelectionListFragment.FTSearchListItemClickListener(){

            @Override
            public void onItemClick(int index, String itemInfo) {
                // The label is the one shown in the list, so a later find-by-label matches it.
                pickerButton.setText(options[index]);
                valueSelectedListener.onValueSelected(index,
                        dataList.get(index));
                ((FTBaseActivity) context).getSupportFragmentManager()
                        .popBackStackImmediate();
            }
        };
        
        final SearchEnabledSelectionListFragment frag = new SearchEnabledSelectionListFragment();
        frag.options = options;
        frag.selectedIndex = selectedIndex;
        frag.searchListItemClickListener = itemClickListener;
        ((FTBaseActivity) context).replaceFragment(frag, true, true,fragmentContainer);
    }
    
}
