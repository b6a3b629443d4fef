/*
 * Web view screen for one news item. On tablets, stepping back finishes the activity; on phones it
 * returns to the news list. On tablets it uses a fixed news title, and sharing opens an email
 * chooser whose subject and body are built from the current title and the page HTML.
 */
package com.landarel.szgm.ui.fragment;

import android.content.Intent;
import android.text.Html;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

import java.util.Objects;

public class FTNewsDetailsFragment extends FTWebViewFragment {

    // On tablets the activity is closed; otherwise this fragment is removed from the back stack and FTNewsListFragment is shown
    @Override
    protected void stepBackHandler() {
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            getActivity().finish();
        } else {
            popFragment(); // removes the current fragment from Backstack
            getActivityContext().isStepBackFragment = true;
            // Dynamically adds Fragment(FTNewsListFragment)
            FTNewsListFragment contentFragment = new FTNewsListFragment();
            getActivityContext().replaceFragment(contentFragment, true, false, R.id.fragment_container, "FTNewsListFragment");
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(true);
    }

    @Override
    protected void doShareAction() {
        openEmailClient();
    }

    /**
     * Turns the page HTML held in url into an email. It reuses the title from getWebViewTitle, so
     * tablets share under the fixed news title.
     */
    private void openEmailClient() {


        // Turns each style block into an HTML comment, so "<style>" becomes "<!--<style>" and
        // "</style>" becomes "<style>-->". These changes are written back into url itself.
        url = url.replace("<style>", "<!--<style>");
        url = url.replace("</style>", "<style>-->");
        String shareBody =getString(R.string.newsShareBody) + url;

        String emailSubject = getString(R.string.newsShareSubject);
        // String.replace is literal here, so every "$" in the subject template is replaced by the
        // title.
        emailSubject = emailSubject.replace("$", getWebViewTitle());

        String emailText = Objects.toString(Html.fromHtml(url));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        // The regex removes comment spans only within a single line, because "." does not match
        // line breaks.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody).toString().replaceAll("<!--.*?-->", ""));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendToFriend)));
    }


    @Override
    protected String getWebViewTitle() {
        // Tablets show a fixed news title; phones use the title from the base class.
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            return getString(R.string.newsTitle);
        } else {
            return super.getWebViewTitle();
        }
    }

}
