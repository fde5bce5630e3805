/*
 * Keeps in-memory state across screens: the last search text, the loaded greetings, a current
 * index and the greeting the user picked. One instance is created on the first getInstance call
 * and held in a static field, so every caller shares the same state.
 */
package com.alvetor.udvaroncformessanger;

import com.alvetor.udvaroncformessanger.bo.Greeting;

import java.util.ArrayList;
import java.util.List;

/**
 * Session is a singleton class.
 * It holds the last searched string, the loaded greetings and the selected greeting.
 */
public class Session {
    public static final int CONTENT_LENGTH = 20;
    private static Session mInstance = null;
    private String mLastSearchedString;
    private List<Greeting> allGreetingList;
    private int currentIndex = 1;
    private Greeting selectedGreeting;

    private Session() {
        currentIndex = 1;
        selectedGreeting = null;
        allGreetingList = new ArrayList<>();
    }

    public static Session getInstance() {
        if (mInstance == null) {
            mInstance = new Session();
        }
        return mInstance;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the session's list.
     */
    public List<Greeting> getAllGreetingList() {
        return allGreetingList;
    }

    public void setLatestSearchedString(String latestSearchedString) {
        this.mLastSearchedString = latestSearchedString;
    }

    public String getLatestSearchString() {
        return mLastSearchedString;
    }

    public void setSelectedGreeting(Greeting selectedGreeting) {
        this.selectedGreeting = selectedGreeting;
    }

    public Greeting getSelectedGreeting() {
        return selectedGreeting;
    }

    public void setAllGreetingList(List<Greeting> allGreeting){
        this.allGreetingList = allGreeting;
    }

    /**
     * Appends to whatever list is current, including one installed by setAllGreetingList.
     */
    public void addAllGreetingList(List<Greeting> allGreetingList){
        this.allGreetingList.addAll(allGreetingList);
    }

    public Greeting getLastGreeting(){
        // Returns null rather than throwing when no greetings are loaded.
        return this.allGreetingList.size()>0 ? this.allGreetingList.get(this.allGreetingList.size()-1) : null;
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex(){
        return this.currentIndex;
    }
}
