/*
 * Tests how ReactiveTelemetry hands out client instances. Equal product IDs share one product
 * client, and sub-product clients are kept separately per product, sub-product and client version.
 * Product and sub-product lookups never return the same object. The factory returns the same
 * instance on repeated calls, so each test uses freshly generated random IDs that no earlier test
 * could have registered.
 */
package com.selnenia.reactive.impl.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.selnenia.reactive.api.IProductReactiveClient;
import com.selnenia.reactive.api.ISubProductReactiveClient;
import com.selnenia.reactive.impl.ProductReactiveClient;
import com.selnenia.reactive.impl.ReactiveTelemetry;
import com.selnenia.reactive.impl.SubProductReactiveClient;

import java.util.UUID;

import org.junit.Test;

public class ReactiveClient_InstanceManagementTest {
	private static final String GENERIC_CLIENT_VERSION = "1.0.0";

	@Test
	public void testInstancesNotNull() {
		// The direct constructors and both getClient overloads must all produce an object.
		assertNotNull(new ProductReactiveClient(UUID.randomUUID()));
		assertNotNull(new SubProductReactiveClient(UUID.randomUUID(), UUID.randomUUID(), GENERIC_CLIENT_VERSION));
		assertNotNull(ReactiveTelemetry.getClient(UUID.randomUUID()));
		assertNotNull(ReactiveTelemetry.getClient(UUID.randomUUID(), UUID.randomUUID(), GENERIC_CLIENT_VERSION));
	}

	@Test
	public void testOneInstancePerProductAllowed_ProductInstances() {
		// Distinct but equal UUID objects must yield the same instance
		String randomUuid = UUID.randomUUID().toString();
		// Parsing the same string twice gives two equal UUID objects that are distinct references.
		UUID product1 = UUID.fromString(randomUuid);
		UUID product2 = UUID.fromString(randomUuid);

		// assertSame compares references, so the factory must look clients up by UUID equality,
		// not object identity.
		assertSame(ReactiveTelemetry.getClient(product1), ReactiveTelemetry.getClient(product2));
	}

	@Test
	public void testOneInstancePerProductAllowed_SubProductInstances() {
		// Distinct but equal UUID objects must yield the same instance for
		// Product ID + Sub product ID + client version
		String randomUuid1 = UUID.randomUUID().toString();
		String randomUuid2 = UUID.randomUUID().toString();
		UUID product1 = UUID.fromString(randomUuid1);
		UUID product2 = UUID.fromString(randomUuid1);
		UUID subProduct1 = UUID.fromString(randomUuid2);
		UUID subProduct2 = UUID.fromString(randomUuid2);

		// Both IDs in each call are equal but distinct objects, and the version string is the
		// same.
		assertSame(ReactiveTelemetry.getClient(product1, subProduct1, GENERIC_CLIENT_VERSION), ReactiveTelemetry.getClient(product2, subProduct2, GENERIC_CLIENT_VERSION));
	}

	@Test
	public void testSubProductInstancesDefinedByAllParameters() {
		// One specific sub-product instance is defined by Product ID + Sub
		// product ID + Client Version
		UUID product = UUID.randomUUID();
		UUID subProductA = UUID.randomUUID();
		UUID subProductB = UUID.randomUUID();
		String clientVersionA = "1.0.1";
		String clientVersionB = "1.0.2";
		ISubProductReactiveClient subProductInstance1 = ReactiveTelemetry.getClient(product, subProductA, clientVersionA);
		ISubProductReactiveClient subProductInstance2 = ReactiveTelemetry.getClient(product, subProductB, clientVersionA);
		ISubProductReactiveClient subProductInstance3 = ReactiveTelemetry.getClient(product, subProductA, clientVersionB);
		ISubProductReactiveClient subProductInstance4 = ReactiveTelemetry.getClient(product, subProductB, clientVersionB);
		// Six checks cover every pair of the four instances (4 choose 2 is 6). A change to only
		// the sub-product or only the version must therefore yield a new client.
		assertNotSame(subProductInstance1, subProductInstance2);
		assertNotSame(subProductInstance1, subProductInstance3);
		assertNotSame(subProductInstance1, subProductInstance4);
		assertNotSame(subProductInstance2, subProductInstance3);
		assertNotSame(subProductInstance2, subProductInstance4);
		assertNotSame(subProductInstance3, subProductInstance4);
	}

	@Test
	public void testDifferentPoolForProductAndSubProductInstances() {
		// Product instances take no client version
		UUID product = UUID.randomUUID();
		IProductReactiveClient productInstance = ReactiveTelemetry.getClient(product);
		ISubProductReactiveClient subProductInstance = ReactiveTelemetry.getClient(product, UUID.randomUUID(), GENERIC_CLIENT_VERSION);
		// The product ID matches the product lookup, yet the sub-product client must still be a
		// different object.
		assertNotSame(productInstance, subProductInstance);
	}
}
