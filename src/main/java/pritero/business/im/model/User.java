/*
 * Wraps a UserEntity; getEntity creates an empty one when none was supplied, so it never returns
 * null.
 */
package pritero.business.im.model;

import java.io.Serializable;

import pritero.business.im.entities.UserEntity;

public class User implements Serializable {
    private UserEntity entity;

    public User() {
    }

    public User(UserEntity entity) {
        this.entity = entity;
    }




    public UserEntity getEntity() {
        if (entity==null)entity = new UserEntity();
        return entity;
    }
}
