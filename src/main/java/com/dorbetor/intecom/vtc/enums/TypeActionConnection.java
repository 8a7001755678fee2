/*
 * Tags each VtcConnection request and comes back unchanged in the RequestListener callbacks, so
 * one listener can tell replies apart.
 */
package com.dorbetor.intecom.vtc.enums;

/**
 * Which request a server reply answers.
 */
public enum TypeActionConnection {
    TYPE_ACTION_LOGIN,
    TYPE_ACTION_CREATE_ORDER,
    TYPE_ACTION_CONFIRM_ORDER,
    TYPE_ACTION_RECONFIRM_ORDER,
    TYPE_ACTION_GET_PACKAGE_GAME,
    TYPE_ACTION_GET_WAP_INFO,
    TYPE_ACTION_PAYMENT_START_STEP,
    TYPE_ACTION_PAYMENT_FINISH_STEP
}
