/*
 * Starts the server by loading the Spring server context and registering a JVM shutdown hook that
 * closes it when the process exits.
 */
package com.brivavex.confirmation.service.server;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/*
 * 服务器启动入口：加载 confirmation-server.xml，监听端口直到进程结束
 */
public class ConfirmationServer {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("confirmation-server.xml").registerShutdownHook();
	}
}
