package net.minecraftforge.eventbus.api;

/** Stand-in for Forge 47's event base class; not Forge. */
public class Event {}
