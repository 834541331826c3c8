// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

/**
 * One part of the API: adds its routes to the server's route table.
 */
public interface Endpoints {

	void register(Routes routes);
}
