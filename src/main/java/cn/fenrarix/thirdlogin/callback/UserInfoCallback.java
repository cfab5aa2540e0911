package cn.fenrarix.thirdlogin.callback;

/**
 * Parameters are matched by position only. Several share a type, so callers and implementers must
 * keep the same order.
 */
public interface UserInfoCallback {
    void onUserInfo(int userId, String userName, String nickname, String userIcon,
                    String lastToken, int level, int gender, int topId);
}
