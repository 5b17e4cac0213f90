// Stand-in for the Baidu location SDK (com.baidu.location): receives each fix as the SDK's JSON text.
package com.baidu.location;

public interface ReceiveListener {

	void onReceive(String json);
}
