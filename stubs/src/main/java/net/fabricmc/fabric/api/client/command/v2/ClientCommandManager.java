// Stand-in for Fabric API's ClientCommandManager, the pre-26.1 name of ClientCommands.
package net.fabricmc.fabric.api.client.command.v2;

public class ClientCommandManager extends ClientCommands {
}
