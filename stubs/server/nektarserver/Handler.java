// Replacement of the web API for local runs: one endpoint's work.
package nektarserver;

interface Handler {
    Reply handle(Req req) throws Exception;
}
