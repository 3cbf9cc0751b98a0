/*
 * Wraps a UserVo in its success field.
 */
package com.evrelin.player.vo;

public class LoginResult {
    public UserVo success;
}
