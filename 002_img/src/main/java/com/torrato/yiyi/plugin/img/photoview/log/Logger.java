package com.torrato.yiyi.plugin.img.photoview.log;

/**
 * 调试专用
 */
public interface Logger {
	/**
	 * Send a VERBOSE log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	int v(String tag, String msg);

	/**
	 * Send a VERBOSE log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	int v(String tag, String msg, Throwable tr);

	/**
	 * Send a DEBUG log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	int d(String tag, String msg);

	/**
	 * Send a DEBUG log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	int d(String tag, String msg, Throwable tr);

	/**
	 * Send an INFO log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	int i(String tag, String msg);

	/**
	 * Send a INFO log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	int i(String tag, String msg, Throwable tr);

	/**
	 * Send a WARN log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	int w(String tag, String msg);

	/**
	 * Send a WARN log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	int w(String tag, String msg, Throwable tr);

	/**
	 * Send an ERROR log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	int e(String tag, String msg);

	/**
	 * Send an ERROR log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	int e(String tag, String msg, Throwable tr);
}
