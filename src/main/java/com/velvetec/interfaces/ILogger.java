package com.velvetec.interfaces;

/**
 * The SDK's logger; the tasks that log reach its methods through the hidden class table.
 */
public interface ILogger {
}
