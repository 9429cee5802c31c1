package com.selnovel.shared.pluggable.entity;

import java.util.Vector;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.internal.databaseaccess.Accessor;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.sequencing.Sequence;
import org.eclipse.persistence.sessions.Session;

/**
 * Stand-in for the platform's id generator named UUIDGenerator. Ids are 19 digits that grow with
 * time, so ordering by id is ordering by creation. Registered as the session customizer.
 */
public class UUIDGenerator extends Sequence implements SessionCustomizer {

	private static long last;

	public UUIDGenerator() {
		super("UUIDGenerator");
	}

	@Override
	public void customize(Session session) {
		session.getLogin().addSequence(this);
	}

	@Override
	public Object getGeneratedValue(Accessor accessor, AbstractSession writeSession, String seqName) {
		synchronized (UUIDGenerator.class) {
			last = Math.max(last + 1, System.currentTimeMillis() * 1000);
			return String.format("%019d", last);
		}
	}

	@Override
	public Vector getGeneratedVector(Accessor accessor, AbstractSession writeSession, String seqName, int size) {
		return null;
	}

	@Override
	public boolean shouldAcquireValueAfterInsert() {
		return false;
	}

	@Override
	public boolean shouldUseTransaction() {
		return false;
	}

	@Override
	public boolean shouldUsePreallocation() {
		return false;
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onDisconnect() {
	}
}
