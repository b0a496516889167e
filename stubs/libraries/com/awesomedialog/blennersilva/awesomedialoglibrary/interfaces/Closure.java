/*
 * Stand-in for the AwesomeDialog library's button callback (not served by a registry here).
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
