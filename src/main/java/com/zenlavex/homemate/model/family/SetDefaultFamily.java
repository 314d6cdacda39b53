/*
 * Sends command 306 with a user name and a family id. Here the id is an int, while other commands
 * in this package take it as a String.
 */
package com.zenlavex.homemate.model.family;

/**
 * 设置用户的默认家庭
 */
public class SetDefaultFamily extends FamilyCommand {

    public SetDefaultFamily() {
        super(306);
    }

    public void set(String userName, int familyId) {
        send(payload("userName", userName, "familyId", familyId));
    }
}
