/*
 * Holds the login arguments until the Observable is subscribed. It then passes them, with the
 * subscriber, to LoginPresenter.requestLogin, which performs the request and emits its result.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

class LoginOnSubscribe implements Observable.OnSubscribe {

    private final LoginPresenter presenter;
    private final int loginType;
    private final String accountId;

    private final String phone;

    private final String countryCode;

    /**
     * Arguments are kept in the order loginType, accountId, phone, countryCode, which is the order
     * requestLogin takes them.
     */
    private LoginOnSubscribe(LoginPresenter presenter, int loginType, String accountId,String phone ,String countryCode) {
        this.presenter = presenter;
        this.loginType = loginType;
        this.accountId = accountId;
        this.phone = phone;
        this.countryCode = countryCode;
    }

    public static Observable.OnSubscribe create(LoginPresenter presenter, int loginType, String accountId,String phone ,String countryCode) {
        return new LoginOnSubscribe(presenter, loginType, accountId,phone,countryCode);
    }

    @Override
    public void call(Object t) {
        presenter.requestLogin(loginType,accountId,phone,countryCode,(Subscriber) t);
    }
}
