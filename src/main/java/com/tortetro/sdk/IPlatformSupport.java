/*
 * Declares the game-facing calls of the platform adapter: Activity and Application lifecycle
 * hooks, account calls, order and payment, and role and progress reports. Callers and
 * implementations must agree on each array index. The tests pass init the activity, four strings
 * and a SnailAnySDKListener, and pass onActivityResult the request code, result code and intent,
 * in that order. channelhasSwitchAccount is the only method returning a value.
 */
package com.tortetro.sdk;

/**
 * What the game calls on its platform adapter. Every entry point takes a positional Object[]
 * params; CPlatformSupport documents each method's index order.
 */
public interface IPlatformSupport {
    void init(Object[] params);

    void createOrderNo(Object[] params);

    void login(Object[] params);

    void logout(Object[] params);

    void payProduct(Object[] params);

    void submitLogin(Object[] params);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void exitGame(Object[] params);

    void switchAccount();

    boolean channelhasSwitchAccount();

    void enterUserCenter(Object[] params);

    void enterBBS(Object[] params);

    void onNewIntent(Object[] params);

    void roleLevelUp(Object[] params);

    void roleVipLevelUp(Object[] params);

    void roleSubmitTask(Object[] params);

    void costSubmit(Object[] params);

    void refreshRank(Object[] params);

    void friendNum(Object[] params);

    void createRole(Object[] params);

    void onStart();

    void onRestart();

    void onActivityResult(Object[] params);

    void appOnCreate(Object[] params);

    void appOnTerminate(Object[] params);

    void appAttachBaseContext(Object[] params);

    void onCreate(Object[] params);

    void unlock(Object[] params);

    void onShowAchievements(Object[] params);

    void platformLoginBack(Object[] params);
}
