/*
 * Keeps the home screen's UI state in a ViewModel, so values such as the current fragment, splash
 * and music flags, sound setting and playback position outlive the activity being recreated; the
 * rest of the class is plain getters and setters.
 */
package com.ixralor.malayalam.util;

import androidx.lifecycle.ViewModel;

public class HomeActivityViewModel extends ViewModel {
    private boolean playSplashAnimation;
    private boolean playBackgroundMusic;
    private boolean soundOn;
    private int soundCurrentPosition;
    private int currentFragment;
    /**
     * Null until setCategoryName is called, so readers must handle null.
     */
    private String categoryName;
    private boolean settingsVisibility;

    /**
     * Defaults for a new ViewModel: fragment 0, splash animation on, background music off, sound
     * on, position 0; categoryName stays null and settingsVisibility false until set.
     */
    public HomeActivityViewModel() {
        currentFragment = 0;
        playSplashAnimation = true;
        playBackgroundMusic = false;
        soundOn = true;
        soundCurrentPosition = 0;
    }

    public int getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(int currentFragment) {
        this.currentFragment = currentFragment;
    }

    public boolean getPlaySplashAnimation() {
        return playSplashAnimation;
    }

    public void setPlaySplashAnimation(boolean splash) {
        this.playSplashAnimation = splash;
    }

    public boolean getPlayBackgroundMusic() {
        return playBackgroundMusic;
    }

    public void setPlayBackgroundMusic(boolean backgroundMusic) {
        this.playBackgroundMusic = backgroundMusic;
    }

    public boolean getSoundOn() {
        return soundOn;
    }

    public int getSoundCurrentPosition() {
        return soundCurrentPosition;
    }

    public void setSoundCurrentPosition(int soundCurrentPosition) {
        this.soundCurrentPosition = soundCurrentPosition;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean getSettingsVisibility() {
        return settingsVisibility;
    }

    public void setSettingsVisibility(boolean settingsVisibility) {
        this.settingsVisibility = settingsVisibility;
    }
}
