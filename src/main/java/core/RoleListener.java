package core;

/**
 * channel.RoleListener under the name the built-in channel uses.
 */
public interface RoleListener extends channel.RoleListener {
}
