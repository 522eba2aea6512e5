/*
 * Names the steps of a player's path in order: application start, SDK init, the login choices,
 * payment, and then the game's role events. Reordering the constants changes each one's ordinal.
 */
package com.cybenia.common.module.advert.conts;

/**
 * The SDK states reported to the ad listeners.
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,
    SDK_INITIALIZATION_START,
    SDK_INIT,
    SDK_POPUP_LOGIN,
    SDK_OPEN_LOGIN,
    SDK_LOGIN_PAGE,
    SDK_SELECT_REGISTER,
    SDK_CLICK_LOGIN_BUTTON,
    SDK_CLICK_REGISTER_BUTTON,
    SDK_SERVER_TO_LOGIN,
    SDK_Guest_LOGIN,
    SDK_GOOGLE_LOGIN,
    SDK_FACEBOOK_LOGIN,
    SDK_336_LOGIN,
    SDK_345_LOGIN,
    SDK_351_LOGIN,
    SDK_CREATE_ORDER,
    SDK_PAY_FINISH,
    GAME_CREATE_ROLE,
    GAME_LOGIN_ROLE,
    GAME_UPDATE_LEVEL
}
