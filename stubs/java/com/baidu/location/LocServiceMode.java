// Stand-in for the Baidu location SDK (com.baidu.location): the client's service mode.
package com.baidu.location;

public enum LocServiceMode {
	Immediat
}
