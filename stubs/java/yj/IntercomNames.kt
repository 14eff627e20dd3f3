// Stand-in for an Intercom SDK internal (the SDK is not served) that LambdaDispatcher
// (app/ui/compose) kind 27 passes to app.coroutines.n2_2; nothing reads its members.
package yj

class b_2
