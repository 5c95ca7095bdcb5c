/*
 * Keeps one shared Users object holding the logged-in CurrentUser and a Remote request helper,
 * both created lazily on first access. createCurrentUser copies login data into that shared
 * CurrentUser. The current user's id later stamps other users as their owner, through addUser.
 * Remote.userGet sends the current token to UserSrv, stamps the fetched user with addUser, then
 * passes a User to the caller's callback.
 */
package pritero.business.im.manage;

import java.io.Serializable;

import pritero.business.base.entities.Back;
import pritero.business.im.common.UserInfo;
import pritero.business.im.entities.UserEntity;
import pritero.business.im.model.User;
import pritero.business.im.service.UserSrv;

/**
 * 用户管理类
 */
public class Users {
    private String TAG = Users.class.getSimpleName();
    private static Users users;

    // 当前用户
    private CurrentUser currentUser = null;
    public void setCurrentUser(CurrentUser currentUser){
        this.currentUser = currentUser;
    }
    /**
     * Never returns null; before any login it returns an empty CurrentUser.
     */
    public CurrentUser getCurrentUser(){
        if (currentUser == null)
            currentUser = new CurrentUser();

        return currentUser;
    }

    // 远端接口
    private Remote remote;
    public Remote getRemote(){
        if (remote == null)
            remote = new Remote();

        return remote;
    }

    public static Users getInstance() {
        if (users == null)
            users = new Users();

        return users;
    }

    /**
     * Only sets the owner id on the entity; the user is not kept in any collection.
     */
    public void addUser(User user){
        // 填入所属用户
        user.getEntity().setMyId(getCurrentUser().getEntity().getId());
    }

    // 创建当前用户
    public CurrentUser createCurrentUser(UserInfo.LoginInfo loginInfo){
        // Fills the shared singleton's user, not necessarily this instance's.
        CurrentUser currentUser = getInstance().getCurrentUser();

        // A null loginInfo leaves the current user unchanged and still returns it.
        if (loginInfo != null) {
            currentUser.setAppKey(loginInfo.getKey());
            currentUser.setSecret(loginInfo.getSecret());
            currentUser.setToken(loginInfo.getToken());
            currentUser.setRole(loginInfo.getEntity().getRole());

            currentUser.getEntity().setId(loginInfo.getEntity().getId());
            // Id and myId are both the user's own id, so the current user owns itself, matching
            // addUser.
            currentUser.getEntity().setMyId(loginInfo.getEntity().getId());
            currentUser.getEntity().setName(loginInfo.getEntity().getName());
            // The account field takes the login e-mail.
            currentUser.getEntity().setAccount(loginInfo.getEntity().getEmail());
            currentUser.getEntity().setAvatarUrl(loginInfo.getEntity().getAvatarUrl());
            currentUser.getEntity().setCreatedAt(loginInfo.getEntity().getCreatedAt());
            currentUser.getEntity().setUpdatedAt(loginInfo.getEntity().getUpdatedAt());
        }
        return currentUser;
    }

    /**
     * 用户远端请求及回调接口
     */
    public class Remote implements Serializable{
        /**
         * 通过id获取用户
         */
        public void userGet(String id, Back.Result<User> result) {
            // The token is read at request time, so it reflects the latest createCurrentUser.
            UserSrv.getInstance().userGet(getCurrentUser().getToken(), id, new Back.Result<UserEntity>() {
                @Override
                public void onSuccess(UserEntity entity) {
                    // The owner id is set before the caller's callback runs.
                    addUser(new User(entity));
                    result.onSuccess(new User(entity));
                }

                @Override
                public void onError(int code, String msg) {
                    // Error code and message reach the caller unchanged.
                    result.onError(code, msg);
                }
            });
        }
    }
}
