// Stand-in for Fabric API: a type in a receiver's signature.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
