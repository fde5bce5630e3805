package com.alvetor.udvaroncformessanger.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alvetor.udvaroncformessanger.bo.FragmentContent;

import java.util.ArrayList;

/**
 * Class to hold navigation fragments in a back stack
 */
public abstract class StackAbleFragmentActivity extends AppCompatActivity {


    private static final String STACK = "STACK";

    /**
     * Each activity instance keeps its own stack and container id; onCreate resets the stack.
     */
    private ArrayList<FragmentContent> mFragmentContentStackList;
    private int mLayoutContainerRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stack left by a previous instance is discarded; onRestoreInstanceState runs after
        // onCreate and rebuilds it from the bundle.
        clearStack();
    }

    /**
     * Pops only while more than one entry remains; with one entry left, the platform back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        //remove the last screen and
        if (!removeLastFragmentContentFromStack()) {
            super.onBackPressed(); // or if replace didnt occur on the fragment container, just behave normal
        } else {
            FragmentContent lastFragment = getLastFragmentContent();

            if(lastFragment != null) {

                setTitle(lastFragment.screen_name);

            }
        }
    }

    /**
     * Sets the fragment container layout
     *
     * @param fragmentContainerLayoutRes: layout id to be added to the activity
     */
    public void setFragmentContainerLayout(int fragmentContainerLayoutRes) {
        this.mLayoutContainerRes = fragmentContainerLayoutRes;
    }

    /**
     * Add fragment to end of backstack. The same fragment content is not added directly after itself.
     *
     * @param fragmentContent: fragment content to be added to fragment container
     */
    public void addFragmentContentToStack(FragmentContent fragmentContent) {
        addFragmentContentToStack(fragmentContent, false);
    }


    public void addFragmentContentToStack(FragmentContent fragmentContent, boolean isSameFragmentContentComesOneAfterAnOtherEnabled) {

        if (null == mFragmentContentStackList) {
            mFragmentContentStackList = new ArrayList<>();
        }

        FragmentContent lastFragmentContent = getLastFragmentContent();
        //add it only if the last is not the same like the new, unless that is explicitly enabled
        if (isSameFragmentContentComesOneAfterAnOtherEnabled||
                null == lastFragmentContent || !fragmentContent.equals(lastFragmentContent)) {


            if (lastFragmentContent != null)
                lastFragmentContent.fragment = null; // drop the reference to the previous fragment

            mFragmentContentStackList.add(fragmentContent);
            // commitAllowingStateLoss lets this run after onSaveInstanceState, for example during
            // restore, at the cost of the change not being saved.
            getSupportFragmentManager().beginTransaction().replace(mLayoutContainerRes, fragmentContent.getFragment()).commitAllowingStateLoss();
            if (fragmentContent.isScreenNameEnabled)
                setScreenTitle(fragmentContent.screen_name);
        }
    }

    /**
     * The fragment is shown but not recorded, so back returns to the fragment below the top
     * stacked entry, not to the one this replaced.
     */
    public void displayFragmentContentWithoutAddingStack(FragmentContent fragmentContent) {
        getSupportFragmentManager().beginTransaction().replace(mLayoutContainerRes, fragmentContent.getFragment()).commitAllowingStateLoss();
    }

    /**
     * will get the last element on the back stack and replace the fragment container with the previous fragment
     *
     * @return true if replace occurred. otherwise false
     */
    public boolean removeLastFragmentContentFromStack() {
        Fragment lastFragment = getLastFragment();
        return lastFragment != null && defaultRemoveReplace();
    }

    public void clearStack() {
        mFragmentContentStackList = new ArrayList<FragmentContent>();
    }

    /**
     * leaveItemSize counts entries after the root: 0 keeps only the root and 2 keeps three.
     * Nothing changes unless the stack already holds at least leaveItemSize + 1 entries.
     */
    public void rollBackTillIndexFromStack(int leaveItemSize) {
        ++leaveItemSize;
        if (null != mFragmentContentStackList && hasElement() && mFragmentContentStackList.size() >= leaveItemSize) {
            mFragmentContentStackList = getCountOfFragmentFromStartOfList(leaveItemSize);
            getSupportFragmentManager().beginTransaction().replace(mLayoutContainerRes, getLastFragment()).commitAllowingStateLoss();
        }
    }

    private boolean defaultRemoveReplace() {
        boolean canReplace = false;
        if (null != mFragmentContentStackList && mFragmentContentStackList.size() > 1) { // leave one to be able to replace with the last fragment not null
            mFragmentContentStackList.remove(getLastFragmentContent()); // remove it from list
            canReplace = true;
        }

        if (null != mFragmentContentStackList && mFragmentContentStackList.size() >= 1 && canReplace) {
            getSupportFragmentManager().beginTransaction().replace(mLayoutContainerRes, getLastFragment()).commitAllowingStateLoss(); // replace the fragment container with the last fragment container
        } else {
            canReplace = false;
        }

        return canReplace;
    }

    private Fragment getLastFragment() {
        return hasElement() ? mFragmentContentStackList.get(mFragmentContentStackList.size() - 1).getFragment() : null;
    }

    public FragmentContent getLastFragmentContent() {
        return hasElement() ? mFragmentContentStackList.get(mFragmentContentStackList.size() - 1) : null;
    }

    private Fragment getFirstFragment() {
        return hasElement() ? mFragmentContentStackList.get(0).getFragment() : null;
    }

    /**
     * The index is not range-checked, so an index outside the stack throws
     * IndexOutOfBoundsException.
     */
    public Fragment getFragmentAt(int index) {
        return hasElement() ? mFragmentContentStackList.get(index).getFragment() : null;
    }

    /**
     * -1 means the stack was never created, which is different from an empty stack (0).
     */
    public int getStackSize() {
        return mFragmentContentStackList == null ? -1 : mFragmentContentStackList.size();
    }

    private ArrayList<FragmentContent> getCountOfFragmentFromStartOfList(int leaveItemSize) {
        ArrayList<FragmentContent> items = new ArrayList<FragmentContent>();
        if (hasElement()) {
            for (int i = 0; i < leaveItemSize; i++) {
                items.add(mFragmentContentStackList.get(i));
            }
        }
        return items;
    }

    private boolean hasElement() {
        return null != mFragmentContentStackList && !mFragmentContentStackList.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getLastFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stack is never null here because onCreate always creates it; each FragmentContent is
        // written as a Parcelable.
        outState.putParcelableArrayList(STACK, new ArrayList<>(mFragmentContentStackList));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        clearStack();
        // Entries are re-added through addFragmentContentToStack, so consecutive equal entries
        // collapse and each one is committed in turn, leaving the last one displayed.
        ArrayList<FragmentContent> exstingStack = savedInstanceState.getParcelableArrayList(STACK);
        for (Parcelable f : exstingStack) {
            addFragmentContentToStack((FragmentContent) f,false);
        }
    }

    public abstract void setScreenTitle(CharSequence title);

}
