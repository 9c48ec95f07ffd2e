package com.garvavex.midlogic.studio.utils;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI factory of the server's data sources: builds a ServerDataSource from the resource's url,
 * driverClassName, user and password parameters.
 */
public class DSBeanFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) {
		if (!(obj instanceof Reference)) return null;
		Reference ref = (Reference) obj;
		ServerDataSource ds = new ServerDataSource();
		ds.setUrl(value(ref, "url"));
		ds.setDriverClassName(value(ref, "driverClassName"));
		ds.setUser(value(ref, "user"));
		ds.setPassword(value(ref, "password"));
		return ds;
	}

	private static String value(Reference ref, String type) {
		RefAddr addr = ref.get(type);
		return addr == null || addr.getContent() == null ? null : addr.getContent().toString();
	}
}
