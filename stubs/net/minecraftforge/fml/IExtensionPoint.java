package net.minecraftforge.fml;

/** Stand-in for Forge 47's extension point marker; not Forge. */
public interface IExtensionPoint<T extends Record> {}
