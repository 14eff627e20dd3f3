// R8 names with no file behind them that LambdaDispatcher kind 0 passes to feature.SectionViews
// (written from that use: it reads no member).
package b2

class g_2
class c_2
